/*
 * Inflates a detail layout into itself, and in setModel writes a HolidayComViewModel into cached
 * TextViews. Along the way it maps code strings to resource labels, formats the applied date and
 * joins part target names. The constructor looks up every view once, so setModel and setTitle only
 * set text. For vc_type "3" or "4" a fixed set of table rows is collapsed, and nothing in this
 * class makes them visible again.
 */
package com.Miraria.GlobalGroupware.holiday.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.holiday.model.HolidayComPartInfor;
import com.Miraria.GlobalGroupware.holiday.model.HolidayComViewModel;
import com.Miraria.GlobalGroupware.holiday.model.HolidayHistHoliday;

import java.util.ArrayList;

public class HolidayComView extends FrameLayout {
	
	private TextView 
	textViewOffer,
	textViewRenew,
	textViewApplied,
	textViewUser,
	textViewDept,
	textViewBase,
	textViewHolidays,
	textViewType,
	textViewStatus,
	textViewUse,
	textViewTitle,
	textViewCarry;
	
	private View 
	tableRow2,
	tableRow3,
	tableRow4,
	tableRow5,
	tableRow6,
	tableRow7,
	tableRow10;
	
	/**
	 * These rows are collapsed together by hideControls, which skips null entries, so a layout
	 * lacking one of these ids does not fail.
	 */
	private View[] controls;
	
	
	public HolidayComView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated layout as this FrameLayout's child and
		// returns this, so the lookups below search the whole view.
		View view = inflater.inflate(R.layout.holiday_com_view_layout, this);
		
		textViewOffer = (TextView) view.findViewById(R.id.textViewOffer);
		textViewRenew = (TextView) view.findViewById(R.id.textViewRenew);
		textViewApplied = (TextView) view.findViewById(R.id.textViewApplied);
		textViewUser = (TextView) view.findViewById(R.id.textViewUser);
		textViewDept = (TextView) view.findViewById(R.id.textViewDept);
		textViewBase = (TextView) view.findViewById(R.id.textViewBase);
		textViewHolidays = (TextView) view.findViewById(R.id.textViewHolidays);
		textViewType = (TextView) view.findViewById(R.id.textViewType);
		textViewStatus = (TextView) view.findViewById(R.id.textViewStatus);
		textViewUse = (TextView) view.findViewById(R.id.textViewUse);
		textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
		textViewCarry = (TextView) view.findViewById(R.id.textViewCarry);
		
		tableRow2 = view.findViewById(R.id.tableRow2);
		tableRow3 = view.findViewById(R.id.tableRow3);
		tableRow4 = view.findViewById(R.id.tableRow4);
		tableRow5 = view.findViewById(R.id.tableRow5);
		tableRow6 = view.findViewById(R.id.tableRow6);
		tableRow7 = view.findViewById(R.id.tableRow7);
		tableRow10 = view.findViewById(R.id.tableRow10);
		
		controls = new View [] {
				tableRow2, tableRow3, tableRow4, tableRow5,
				tableRow6, tableRow7, tableRow10 
		};
	}
	
	public void setTitle(String title){
		textViewTitle.setText(title);
	}
	
	private void hideControls(){
		for (View view : controls) {
			if(view != null){
				view.setVisibility(View.GONE);
			}
		}
	}
	
	public void setModel(HolidayComViewModel model){
		// A null model returns early and leaves whatever text is already shown.
		if(model == null){
			return;
		}
		
		// GONE both hides these rows and removes their space from the layout.
		if("3".equals(model.getVc_type()) || "4".equals(model.getVc_type())){
			hideControls();
		}
		
		String offer;
		// Only vc_type "2" counts as special; every other value, null included, shows the regular
		// label.
		if("2".equals(model.getVc_type())){
			offer = getContext().getString(R.string.holiday_detail_offertype_special);
		}else{
			offer = getContext().getString(R.string.holiday_detail_offertype_regular);
		}
		textViewOffer.setText(offer);
		
		String renew;
		// For example, period "1" with grade "Y" gives "1 " followed by the years label. Any grade
		// other than "Y" or "M" gives a single space.
		if("Y".equals(model.getVc_grade())){
			renew = model.getVc_peorid() +" "+ getContext().getString(R.string.holiday_years_label);
		}else if("M".equals(model.getVc_grade())){
			renew = model.getVc_peorid() +" "+ getContext().getString(R.string.holiday_months_label);
		}else{
			renew = " ";
		}
		
		String base;
		// vc_fix "1" and "2" select the workdays and position labels; any other value, null
		// included, falls back to the entrance label.
		if("1".equals(model.getVc_fix())){
			base = getContext().getString(R.string.holiday_com_workdays_label);
		}else if("2".equals(model.getVc_fix())){
			base = getContext().getString(R.string.holiday_com_position_label);
		}else{
			base = getContext().getString(R.string.holiday_view_entrance);
		}
		
		textViewRenew.setText(renew);
		textViewBase.setText(base);
		
		// Carry-forward is shown as possible only for an exact "Y".
		if("Y".equals(model.getVc_forward())){
			textViewCarry.setText(R.string.holiday_detail_carryforward_possible);
		}else{
			textViewCarry.setText(R.string.holiday_detail_carryforward_impossible);
		}
		
		// A year of "0000" means no applied date and clears the text. Otherwise year, month and
		// day are joined with slashes in that order.
		if(!"0000".equals(model.getSt_year())){
			// The parts are inserted as given, with no padding or parsing, so a month of "3" stays
			// "3".
			String str = String.format("%s/%s/%s",
					model.getSt_year(),
					model.getSt_mon(),
					model.getSt_day()
			);
			textViewApplied.setText(str);
		}else{
			textViewApplied.setText("");
		}
		
		// A null or empty target string shows a single space.
		if(model.getTarget_infos() != null && model.getTarget_infos().length()>0){
			textViewUser.setText(model.getTarget_infos());
		}else{
			textViewUser.setText(" ");
		}
		
		
		// Names are joined from the second entry onward with ", ", and the trailing separator is
		// cut. Entries A, B, C give "B, C", and a single entry leaves the text empty.
		if(model.getPart_infos() != null && model.getPart_infos().size()>0){
			ArrayList<HolidayComPartInfor> list = model.getPart_infos();
			if(list!=null && list.size()>0){
				StringBuffer str = new StringBuffer();
				for(int i=1; i<list.size(); i++){
					HolidayComPartInfor o = list.get(i);
					str.append(o.getVt_target_name()+", ");
				}
				if(str.length()>0){
					str.delete(str.length()-2, str.length());
				}
				textViewDept.setText(str.toString());
			}
		}else{
			textViewDept.setText(" ");
		}
		
		// Only the first history entry is used. A vd_min_mon of "0" writes nothing and leaves the
		// previous text. Otherwise min "3" and max "12" give "3 <over-month label> ~ 12
		// <under-month label>".
		if(model.getHist_Holiday() != null && model.getHist_Holiday().size()>0){
			HolidayHistHoliday histHoliday;
			histHoliday = model.getHist_Holiday().get(0);
			if(!"0".equals(histHoliday.getVd_min_mon())){
				String str = String.format("%s %s ~ %s %s",
						histHoliday.getVd_min_mon(),
						getContext().getString(R.string.holiday_overmonth),
						histHoliday.getVd_max_mon(),
						getContext().getString(R.string.holiday_undermonth)
				);
				textViewHolidays.setText(str);
			}
		}else{
			textViewHolidays.setText(" ");
		}
		
		int type;
		// vc_date_type "1" and "2" map to the consecutive and single labels; anything else, null
		// included, uses the consecutive-half label.
		if("1".equals(model.getVc_date_type())){
			type = R.string.holiday_detail_consecutive_label;
		}else if("2".equals(model.getVc_date_type())){
			type = R.string.holiday_detail_single_label;
		}else{
			type = R.string.holiday_detail_consecuhalf_label;
		}
		textViewType.setText(type);
		
		int use;
		// An exact "Y" in vc_title_view selects the in-list label; every other value selects the
		// other-list label.
		if("Y".equals(model.getVc_title_view())){
			use = R.string.holiday_detail_indicate_inlist_label;
		}else{
			use = R.string.holiday_detail_indicate_inotherlist_label;
		}
		textViewStatus.setText(use);
		
		
		// An exact "Y" in vc_used shows available; any other value shows hold.
		if("Y".equals(model.getVc_used())){
			textViewUse.setText(R.string.holiday_com_available_label);
		}else{
			textViewUse.setText(R.string.holiday_com_hold_label);
		}
	}

}
