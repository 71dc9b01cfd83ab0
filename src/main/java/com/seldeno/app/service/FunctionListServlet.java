/*
 * Maps each requested function id, in order, to its stored key and a display name for the given
 * language, producing one entry per id, repeats included.
 */
package com.seldeno.app.service;

import lib.db.sqlite.Database;

import app.remote.query.RemoteDataQuery;

import com.seldeno.app.data.FunctionList;

import peace.org.db.dto.RcFunctions;

public class FunctionListServlet {

    public FunctionList serviceImpl(Database db, int[] ids, String lang) throws Exception {
        FunctionList list = new FunctionList();
        for (int fid : ids) {
            RcFunctions rc = RemoteDataQuery.getInstance().getFunction(db, fid);

            FunctionList.Function function = new FunctionList.Function();
            function.id = fid;
            function.key = rc.getKey();
            // The display name is resolved from the fetched row and lang, not from fid alone.
            function.name = RemoteDataQuery.getInstance().getFunctionDisplayName(db, rc, lang);
            list.functionList.add(function);
        }
        return list;
    }

}
