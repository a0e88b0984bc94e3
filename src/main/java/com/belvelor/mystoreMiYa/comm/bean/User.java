/*
 * Holds the logged-in user's profile, a store list and the index of the chosen store. getStoreList
 * creates the list when it is null and puts an all-stores entry with id 0 at index 0 whenever the
 * first entry's id is not 0. As a result, curStoreIndex 0 means all stores and real stores start
 * at 1. curStore and sid read that index, while setStoreIndex writes it, and showStoreSelect
 * writes it through MyApp.currentUser().
 */
package com.belvelor.mystoreMiYa.comm.bean;

import android.content.Context;

import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.comm.dialog.ListDialog;

import java.util.ArrayList;

public class User {
	public String email ;
	
	public String phone ;
	
	public String nickname = "" ;
	
	public String uname ;
	
	public int province_code; 
	
	public String company_name = "";
	
	public int city_code ;
	
	public int id;
	
	public String session_id ;
	
	public int th_type ;
	
	public int area_code ; 
	
	public int uid ;
	
	public String add_date = "" ;

	
	public String contact_addr = "" ; 
	
	public String face_url = "" ;
	
	public String face_domain = "";
	
	public int user_score = 0 ;
	
	public int credit_rating = 0 ;
	
	public int  industry_id = 0;
	
	public String industry_name = "";
	
	public int loginUserType;
	
	public String thuid ;
	
	public int sid;

	public String empCode;
	
	private int curStoreIndex = 0 ;
	
	private ArrayList<NObj_Store> storeList = null;
	
	public String name = "" ;
	public String contact_name = "" ;
	
	public String password = "" ;
	public String regist_ver_code = "" ;
	public String regist_sms_type = "" ;
	
	public String registrationID = "";
	
	public String token; //客服token
	
	public String industry_tag = "";//客户体验参数
	
	/**
	 * Copies profile and region fields only; ids, session_id, token, passwords and the store list
	 * keep their current values.
	 */
	public void updateUser(User user){
		this.name = user.name ;
		this.company_name = user.company_name ;
		
		this.nickname = user.nickname ;
		
		this.uname = user.uname ;
		
		this.phone = user.phone;
		this.email = user.email; 
		
		this.province_code = user.province_code ; 
		
		this.city_code = user.city_code;
		
		this.area_code = user.area_code;
		
		this.contact_name = user.contact_name; 
		this.contact_addr= user.contact_addr; 
		this.industry_name= user.industry_name; 
		this.add_date = user.add_date ;
		
	}
	
	
	public void setStoreList(ArrayList<NObj_Store> storeList) {
		this.storeList = storeList;
	}

	/**
	 * Example: stores with ids 5 and 8 become [0 all stores, 5, 8] on the first call, and later
	 * calls see id 0 at the head and add nothing. An empty list gets no entry.
	 */
	public ArrayList<NObj_Store> getStoreList() {
		if(this.storeList == null){
			this.storeList = new ArrayList<NObj_Store>() ;
		}
		
		if(this.storeList.size()>0&&this.storeList.get(0).id!=0){
			NObj_Store s = new NObj_Store() ;
					s.id = 0 ;
					s.store_name = "全部门店";
			this.storeList.add( 0 , s) ;
		}
		
		return this.storeList;
	}
	
	/**
	 * 当前选择的门店
	 */
	public NObj_Store curStore(){
		// With two entries, the all-stores slot plus one store, that store is returned whatever
		// the index. Otherwise curStoreIndex must lie inside the list or get throws. An empty list
		// yields a new NObj_Store.
		if(getStoreList().size()>0){
			if(getStoreList().size()==2){
				return getStoreList().get(1);
			}
			return getStoreList().get(curStoreIndex);
		}else{
			return new NObj_Store();
		}
	}
	/**
	 * No range check is made; index 0 is the all-stores entry.
	 */
	public void setStoreIndex(int index){
		this.curStoreIndex = index ;
	}
	/**
	 * Gives 0 for an empty list or when the all-stores entry is current.
	 */
	public int sid(){
		if(getStoreList().size()>0){
			return curStore().id;
		}else{
			return 0;
		}
	}
	
	
	/**
	 * 门店选择列表
	 * @param list
	 * @return 门店名称列表
	 */
	public ArrayList<String> getStoreNameList(ArrayList<NObj_Store> list){
		// Keeps list order, so a dialog position is also the store's index in list.
		ArrayList<String> arr = new ArrayList<String>() ;
		for(NObj_Store store :list){
			arr.add(store.store_name);
		}
		return arr;
	}
	
	/**
	 * emp_position
	 * 0 店长
	 * 1 收银员
	 * 2 导购员
	 */
	private ArrayList<String> empPositionList = new ArrayList<String>() ;
	/**
	 * Filled once, on the first call; a list index equals the emp_position code.
	 */
	public ArrayList<String> getEmpPositionList() {

		if(empPositionList.size()<=0){
			empPositionList.add("店长") ;
			empPositionList.add("收银员") ;
			empPositionList.add("导购员") ;
		}
		return empPositionList;
	}
	
	
	/**
	 * 回调
	 *
	 */
	public  interface   SelectStoreInterface {
		/**
		 * @param store 
		 * 所选门店
		 * @param  position
		 * 门店在数组中的位置
		 */
		public void BackStore(NObj_Store store,int position); 
	}
	
	/**
	 * 公用选择门店
	 * @param context
	 * @param callBack 回调
	 * @param type
	 * 1 仅有各个门店
	 * 2 含全部门店
	 * @param forceList
	 * 是否始终弹出列表
	 */
	public  void showStoreSelect(Context context,final SelectStoreInterface  callBack,int type ,boolean forceList){
		// Passes isSetSelected true, so the choice also becomes the current store.
		showStoreSelect( context, callBack, type , forceList, true);
	}
	/**
	 * 公用选择门店
	 * @param context
	 * @param callBack 回调
	 * @param type
	 * 1 仅有各个门店
	 * 2 含全部门店
	 * @param forceList
	 * 是否始终弹出列表
	 * @param isSetSelected
	 * 是否设置为当前选择门店
	 */
	public  void showStoreSelect(Context context,final SelectStoreInterface  callBack,int type ,boolean forceList,final boolean isSetSelected){
		// A null callBack, or a type other than 1 or 2, does nothing.
		if(callBack!=null){
			
				final ArrayList<NObj_Store> storeList = getStoreList() ;
				if(type==1){
					if(storeList.size()>0){
						// Removes the all-stores slot from the cached list itself, not a copy, and
						// getStoreList re-inserts it later. Positions here sit one below
						// curStoreIndex, which is why 1 and position+1 are stored.
						storeList.remove(0) ;
					}
					// Example: [all, 5] becomes [5], index 1 is stored and store 5 is returned at
					// position 0 with no dialog.
					if(!forceList&&storeList.size()==1){
						if(isSetSelected){
							MyApp.currentUser().setStoreIndex( 1);
						}
						
						callBack.BackStore(storeList.get(0)  ,0);
					}else{
						ListDialog listDialog=new ListDialog(context, getStoreNameList(storeList),new ListDialog.OnOkClickListener() {														
							@Override
							public void onItemClick(int position) {
								if(isSetSelected){
									MyApp.currentUser().setStoreIndex( position+1);
								}
									
									callBack.BackStore(storeList.get(position) ,position);
								}
						});
						listDialog.show();
					}
				}
				
				if(type==2){
					// The all-stores slot stays here, so size 2 means one real store, returned at
					// position 1. A dialog position is already the full-list index and is stored
					// as is.
					if(!forceList&&storeList.size()==2){
						if(isSetSelected){
							MyApp.currentUser().setStoreIndex( 1);
						}
						
						callBack.BackStore(storeList.get(1)  ,1);
					}else{
						ListDialog listDialog=new ListDialog(context, getStoreNameList(storeList),new ListDialog.OnOkClickListener() {														
							@Override
							public void onItemClick(int position) {
								if(isSetSelected){
									MyApp.currentUser().setStoreIndex( position);
								}
								
									callBack.BackStore(storeList.get(position) ,position);
								}
						});
						listDialog.show();
					}
				}
				
				
		}
	}
	
}
