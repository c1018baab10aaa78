/*
 * Settings row that lets the user pick a server city from a spinner. The server list is read from
 * SpUtils as a JSON string and parsed with Gson into CsServerListBean entries. The spinner shows
 * their city names and starts on the saved city. On each selection it saves that entry's city name
 * and inner IP back through SpUtils. getView returns null when no server list is stored.
 */
package com.talletia.mspice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldetix.mobile.R;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.entity.json.CsServerListBean;
import com.talletia.mspice.util.Logcat;

import java.util.Iterator;
import java.util.List;

public class DomainSettingItem extends BaseSettingItem {

    private List<CsServerListBean> listBean;
    private String[] cityNameArray;

	private Spinner domainSpinner;
	private View view;
	private ImageView iconView;
	public DomainSettingItem(Context cx,int id, int drawableId,
			View.OnClickListener listener){
		// Uses the domain_item_setting layout, which has to contain the union_domain_spinner for
		// updateDomainSpinner to work.
		super(cx, id, drawableId, listener, R.layout.domain_item_setting);
	}
	
	/**
	 * Returns false and leaves the view alone when the stored string is empty; otherwise it fills
	 * and wires the spinner and returns true. getView has to set domainSpinner before this runs.
	 */
	private boolean updateDomainSpinner() {
		
        //加载    
        Gson gson = new Gson();  
        String buffer=SpUtils.getDomainServerStr();	
        Logcat.d("wsstest", "gsonStr="+buffer);
        
		if (!buffer.isEmpty()) {
			listBean = gson.fromJson(buffer, new TypeToken<List<CsServerListBean>>(){}.getType());

			String citynameSelectedStr = SpUtils.getCitynameSelectedStr();
			Logcat.d("wsstest", "citynameSelectedStr="+citynameSelectedStr);

			cityNameArray = new String[listBean.size()];
			int i, selectedIndex=0;
			// selectedIndex ends at the position of the saved city name. It is 0
			// when no entry matches, and 0 when no city name is saved.
			if(!citynameSelectedStr.isEmpty()){
				// With the saved name "B" and entries A, B and C, the loop counts A and breaks on
				// B, leaving the index at 1.
				Iterator<CsServerListBean> iter = listBean.iterator();
				while (iter.hasNext()) {
					CsServerListBean csServerListBean = (CsServerListBean) iter.next();	
					if (citynameSelectedStr.equals(csServerListBean.getCityName())) {
						break;
					}
					selectedIndex++;
				}
			}
			if (selectedIndex >= listBean.size()) selectedIndex = 0;
			i=0;
			// cityNameArray[i] matches listBean index i; the selection listener relies on this to
			// map a spinner position back to its entry.
			for(CsServerListBean csServerListBean : listBean) {
				Logcat.d("wsstest", "cityname:"+csServerListBean.getCityName()+" id:"+csServerListBean.getId() + " innerIP:"+ csServerListBean.getInnerIp());
				cityNameArray[i] = csServerListBean.getCityName();
				i++;
			}
	
	        ArrayAdapter adapter = new ArrayAdapter(    
	                cx, R.layout.domain_list_style, cityNameArray);
	     
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);     
	        
        
	        domainSpinner.setAdapter(adapter);     
	        adapter.notifyDataSetChanged();
	        
	        domainSpinner.setSelection(selectedIndex, true);
	        domainSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() { 
	        	public void onItemSelected(AdapterView<?> parent, View itemView, 
	                int position, long id) { 
	         		CsServerListBean csServerListBean = listBean.get(position);  
	        		SpUtils.saveDomainSelectedStr(csServerListBean.getCityName(),csServerListBean.getInnerIp());
	        	}
				public void onNothingSelected(AdapterView<?> parent) { 
				} 
			});
		}
		else{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Replaces the base row entirely, so no label, icon drawable or click listener is bound. The
	 * view is inflated before updateDomainSpinner runs so the spinner exists, and null is returned
	 * when there is no server list.
	 */
	public View getView(){
		
		LayoutInflater inflater = LayoutInflater.from(cx);
		view = inflater.inflate(itemid, null);

		iconView = (ImageView) view.findViewById(R.id.icon_iv);
		domainSpinner = (Spinner)view.findViewById(R.id.union_domain_spinner); 

		if(updateDomainSpinner()){
			return view;
		}
		else {
			return null;
		}
	}

}
