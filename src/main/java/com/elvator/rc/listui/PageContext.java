/*
 * Shared wrapper around the KookongSDK calls that the list pages make. It turns SDK results into
 * Operator, Vendor and KooController objects and hands them to an Action1 callback. Each request
 * speaks a progress prompt first. The list requests turn an SDK failure into an empty list, so
 * callers treat failure and "no results" the same way. Controllers already in LocalStorage are
 * reused instead of rebuilt. download fetches IR data for one controller and saves it, and
 * setInstance swaps the shared instance.
 */
package com.elvator.rc.listui;

import com.elvator.rc.LocalStorage;
import com.elvator.rc.ProductEnum;
import com.elvator.rc.dao.KooController;
import com.elvator.rc.dao.Operator;
import com.elvator.rc.dao.Vendor;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.RemoteControllerApplication;
import com.elvator.support.PrefUtils;
import com.elvator.support.RCFusion;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.seldeno.app.data.RemoteList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;

import java.util.ArrayList;
import java.util.List;

public class PageContext {

    /**
     * Request codes for AreaSelectorActivity. The product page matches RET_LOCATION and the
     * operator page matches RET_OPERATOR_LOCATION, so each reacts only to its own selector result.
     */
    public static final int RET_LOCATION = 1;
    public static final int RET_OPERATOR_LOCATION = 2;

    private static PageContext instance = new PageContext();

    public static PageContext getInstance() {
        return instance;
    }

    public static void setInstance(PageContext instance) {
        PageContext.instance = instance;
    }

    /**
     * On failure it only speaks the message and never runs the action. On success with no IR data
     * nothing happens at all. Otherwise it stores the data, marks the controller as favourite and
     * saves it before the action and the success speech.
     */
    public void download(KooController remote, Action1<KooController> action) {
        KookongSDK.getIRDataById(String.valueOf(remote.getId()), remote.getProduct().getId(), new IRequestResult<IrDataList>() {
            @Override
            public void onFail(Integer errorCode, String message) {
                RCFusion.syncTTS(RemoteControllerApplication.getContext().getString(R.string.remote_control_down) + message);
            }

            @Override
            public void onSuccess(String matchType, IrDataList irDataList) {
                List<IrData> data = irDataList.getIrDataList();
                if (!RCFusion.isEmpty(data)) {
                    remote.setIrData(data);
                    remote.setFavourite(true);
                    LocalStorage.saveController(remote);
                    action.run(remote);
                    RCFusion.syncForceTTS(RemoteControllerApplication.getContext().getString(R.string.downloaded_successf));
                }
            }
        });
    }

    /**
     * Only read and written through its getter and setter here; no request in this class changes
     * it.
     */
    private boolean controllerUpdated = false;

    public boolean isControllerUpdated() {
        return controllerUpdated;
    }

    public void requestControllerList(Vendor vendor, Action1<List<KooController>> action1) {
        RCFusion.syncTTS(RemoteControllerApplication.getContext().getString(R.string.requesting_remote_c));

        // STB vendors from getIPTV carry their remote list, so controllers are built locally
        // without a network call and the action runs before this method returns.
        if (vendor != null && !RCFusion.isEmpty(vendor.getRemotes())) {
            List<KooController> data = new ArrayList<>();
            for (StbList.Remote r : vendor.getRemotes()) {
                KooController remote = LocalStorage.getById(r.rid);
                if (remote == null) {
                    // A new controller uses its id as its name.
                    remote = new KooController(r.rid, String.valueOf(r.rid), vendor.getProduct());
                }
                data.add(remote);
            }
            action1.run(data);
        } else {
            // Brand-based lookup. It passes zero where the operator-based overload passes the
            // operator id and the area id.
            KookongSDK.getAllRemoteIds(vendor.getProduct().getId(), vendor.getId(), 0, 0, new IRequestResult<RemoteList>() {
                @Override
                public void onSuccess(String message, RemoteList obj) {
                    List<KooController> data = new ArrayList<>();
                    if (obj != null && obj.rids != null) {
                        for (Integer i : obj.rids) {
                            KooController remote = LocalStorage.getById(i);
                            if (remote == null) {
                                remote = new KooController(i, String.valueOf(i), vendor.getProduct());
                            }
                            // Mode 1 is set only on controllers from this network path, not on
                            // those built from a vendor's own remotes.
                            remote.setDisplayMode(1);
                            data.add(remote);
                        }
                    }

                    action1.run(data);
                }

                @Override
                public void onFail(Integer errorCode, String message) {
                    action1.run(new ArrayList<>());
                }
            });
        }
    }

    public void requestOperatorList(Action1<List<Operator>> action) {
        RCFusion.syncTTS(RemoteControllerApplication.getContext().getString(R.string.requesting_list_of_1));

        // Read at call time. The product page calls this only once the stored area id is above 0,
        // and the operator page calls it after its selector result.
        int areaId = PrefUtils.getAreaId();
        KookongSDK.getOperaters(areaId, new IRequestResult<SpList>() {
            @Override
            public void onSuccess(String message, SpList obj) {
                List<Operator> data = new ArrayList<>();
                if (obj != null && obj.spList != null) {
                    for (SpList.Sp sp : obj.spList) {
                        Operator operator = new Operator(sp.spId, sp.type, sp.spName);
                        data.add(operator);
                    }
                }
                action.run(data);
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                action.run(new ArrayList<>());
            }
        });
    }

    public void requestVendorList(ProductEnum product, Action1<List<Vendor>> action1) {
        RCFusion.syncTTS(RemoteControllerApplication.getContext().getString(R.string.refresh_the_list_of));

        // Converts the product id to long and then narrows it to int for the SDK call.
        KookongSDK.getBrandListFromNet((int) (long) product.getId(), new IRequestResult<BrandList>() {
            @Override
            public void onSuccess(String message, BrandList obj) {
                List<Vendor> data = new ArrayList<>();
                if (obj != null && obj.brandList != null) {
                    for (BrandList.Brand brand : obj.brandList) {
                        // Each brand becomes a Vendor tagged with the product, which later decides
                        // the product of its controllers.
                        Vendor vendor = new Vendor(brand.brandId, brand.cname, product);
                        data.add(vendor);
                    }
                }
                action1.run(data);
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                action1.run(new ArrayList<>());
            }
        });
    }

    public void setControllerUpdated(boolean controllerUpdated) {
        this.controllerUpdated = controllerUpdated;
    }

    /**
     * Operator-based overload. It fetches set-top-box brands with getIPTV, and each Vendor keeps
     * its remotes, so requestControllerList(Vendor) can then build controllers without another
     * request.
     */
    public void requestVendorList(int opId, Action1<List<Vendor>> action) {
        RCFusion.syncTTS(RemoteControllerApplication.getContext().getString(R.string.requesting_list_of));
        KookongSDK.getIPTV(opId, new IRequestResult<StbList>() {
            @Override
            public void onFail(Integer errorCode, String message) {
                action.run(new ArrayList<>());
            }

            @Override
            public void onSuccess(String matchType, StbList stbList) {
                List<Vendor> data = new ArrayList<>();
                if (stbList != null && stbList.stbList != null) {
                    for (StbList.Stb stb : stbList.stbList) {
                        Vendor vendor = new Vendor(stb.bid, stb.bname, ProductEnum.STB, stb.remotes);
                        data.add(vendor);
                    }
                }
                action.run(data);
            }
        });
    }

    public void requestControllerList(int opId, Action1<List<KooController>> action) {
        RCFusion.syncTTS(RemoteControllerApplication.getContext().getString(R.string.requesting_remote_c));

        // STB product, brand 0, then the operator id and the stored area id.
        KookongSDK.getAllRemoteIds(ProductEnum.STB.getId(), 0, opId, PrefUtils.getAreaId(), new IRequestResult<RemoteList>() {
            @Override
            public void onSuccess(String message, RemoteList obj) {
                List<KooController> data = new ArrayList<>();
                if (obj != null && obj.rids != null) {
                    for (Integer i : obj.rids) {
                        KooController remote = LocalStorage.getById(i);
                        if (remote == null) {
                            remote = new KooController(i, String.valueOf(i), ProductEnum.STB);
                        }
                        // Marked the same way as controllers fetched by brand.
                        remote.setDisplayMode(1);
                        data.add(remote);
                    }
                }

                action.run(data);
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                action.run(new ArrayList<>());
            }
        });
    }

    /**
     * Single-method callback. It runs from an SDK callback or, on the local remotes path, directly
     * inside the request.
     */
    interface Action1<T> {
        void run(T t);
    }
}
