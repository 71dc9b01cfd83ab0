/*
 * Lists the FAQ entries given to the constructor, one row per entry with its title as the label
 * and its content as the detail text.
 */
package com.elvator.remotecontroller.listui;

import com.elvator.common.ListItem;
import com.elvator.remotecontroller.dao.Faq;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;

import java.util.List;

public class AboutFaqPage extends CommonList {
    public AboutFaqPage(CommonListActivity a, List<Faq> l) {
    	super(a);
    	faqs = l;
    }

	@Override
	public void fillListView(List<ListItem> list) {
		// An empty list yields an empty page; no placeholder row is added.
		for (Faq faq : faqs) {
	        list.add(new CommandListItem(0, faq.getTitle(), faq.getContent()));
		}
	}

	@Override
	public String getPromptText() {
		return "常见问题列表";
	}
	
	private List<Faq> faqs;
}
