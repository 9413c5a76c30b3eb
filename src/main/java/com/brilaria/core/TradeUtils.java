/*
 * Turns integer codes from the trade data into Android string resource ids, so screens can show a
 * label for fund transfer types, fund flow types, transfer statuses, order statuses, order modes,
 * bank account kinds, order directions and sign states. Each method turns the code into an enum
 * constant through that enum's own valueOf(int), switches on the constant and returns the matching
 * R.string id. The methods are static and keep no state, so they can be called in any order. Each
 * one starts from R.string.string_other, so a constant that no case names yields that generic
 * label instead of an error.
 */
package com.brilaria.core;

import com.garlefen.mobile.trader.R;

public class TradeUtils {

	/**
	 * Label for a deposit or withdrawal record type; eight InOut_Funds_Type constants have their
	 * own label, and any other constant keeps string_other.
	 */
	public static int getInOut_Funds_Type(int id) {
		// This is a resource id, not text, so callers must resolve it through Resources or a
		// Context before showing it.
		int type = R.string.string_other;
		// valueOf takes an int here, so it is the enum's own code lookup and not the built-in
		// Enum.valueOf(String).
		switch (InOut_Funds_Type.valueOf(id)) {
			case Contract:
				type = R.string.string_inout_funds_type_contract;
				break;
			case Stop_contract:
				type = R.string.string_inout_funds_type_stop_contract;
				break;
			case In:
				type = R.string.string_inout_funds_type_in;
				break;
			case Out:
				type = R.string.string_inout_funds_type_out;
				break;
			case Add:
				type = R.string.string_inout_funds_type_add;
				break;
			case Sub:
				type = R.string.string_inout_funds_type_sub;
				break;
			case Ad_In:
				type = R.string.string_inout_funds_type_ad_in;
				break;
			case Ad_Out:
				type = R.string.string_inout_funds_type_ad_out;
				break;
		}
		// This is also returned when no case matched, which lets callers use the result without a
		// null check.
		return type;
	}

	/**
	 * Largest mapping in the class: many fund flow constants come in pairs ending in _Zf and _Sq,
	 * and each member of a pair gets its own label, so the two stay apart on screen.
	 */
	public static int getFundFlow_Type(int id) {
		int type = R.string.string_other;
		switch (FundsFlowType.valueOf(id)) {
			case In:
				type = R.string.string_funds_flow_In;
				break;
			case Out:
				type = R.string.string_funds_flow_Out;
				break;
			case Pl:
				type = R.string.string_funds_flow_Pl;
				break;
			case Swap_Zf:
				type = R.string.string_funds_flow_Swap_Zf;
				break;
			case Swap_Sq:
				type = R.string.string_funds_flow_Swap_Sq;
				break;
			case Charge_Zf:
				type = R.string.string_funds_flow_Charge_Zf;
				break;
			case Charge_Sq:
				type = R.string.string_funds_flow_Charge_Sq;
				break;
			case Delivery_Fund_Zf:
				type = R.string.string_funds_flow_Delivery_Fund_Zf;
				break;
			case Delivery_Fund_Sq:
				type = R.string.string_funds_flow_Delivery_Fund_Sq;
				break;
			case Delivery_Charge_Zf:
				type = R.string.string_funds_flow_Delivery_Charge_Zf;
				break;
			case Delivery_Charge_Sq:
				type = R.string.string_funds_flow_Delivery_Charge_Sq;
				break;
			case OUT_FUND_Charge_Zf:
				type = R.string.string_funds_flow_OUT_FUND_Charge_Zf;
				break;
			case OUT_FUND_Charge_Sq:
				type = R.string.string_funds_flow_OUT_FUND_Charge_Sq;
				break;
			case Interest_Sq:
				type = R.string.string_funds_flow_Interest_Sq;
				break;
			case Interest_Zf:
				type = R.string.string_funds_flow_Interest_Zf;
				break;
			case Sub_Fund:
				type = R.string.string_funds_flow_Sub_Fund;
				break;
			case Add_Fund:
				type = R.string.string_funds_flow_Add_Fund;
				break;
			case Funds_In_Out_Ad_In:
				type = R.string.string_funds_flow_Funds_In_Out_Ad_In;
				break;
			case Funds_In_Out_Ad_Out:
				type = R.string.string_funds_flow_Funds_In_Out_Ad_Out;
				break;
			case Cut_Back:
				type = R.string.string_funds_flow_Cut_Back;
				break;
			case Settlement_Pl:
				type = R.string.string_funds_flow_Settlement_Pl;
				break;
			case Cz:
				type = R.string.string_funds_flow_Cz;
				break;
			case Pl_Hz:
				type = R.string.string_funds_flow_Pl_Hz;
				break;
			case Settlement_Pl_Hz:
				type = R.string.string_funds_flow_Settlement_Pl_Hz;
				break;
			case Change_Hz:
				type = R.string.string_funds_flow_Change_Hz;
				break;
		}
		return type;
	}

	/**
	 * Label for a deposit or withdrawal request status; only Accept, Audit, Success and Invalid
	 * are named.
	 */
	public static int getInOut_Funds_Status(int id) {
		int type = R.string.string_other;
		switch (InOutFundsExchStatus.valueOf(id)) {
			case Accept:
				type = R.string.string_iinout_funds_exch_status_accept;
				break;
			case Audit:
				type = R.string.string_inout_funds_exch_status_audit;
				break;
			case Success:
				type = R.string.string_inout_funds_exch_status_success;
				break;
			case Invalid:
				type = R.string.string_inout_funds_exch_status_invalid;
				break;
		}
		return type;
	}

	/**
	 * Case for case the same as getHistoryOrder_Status. Unlike getOrder_Status, it has no case for
	 * PartCancle or PartDeal, so for example a code whose constant is PartDeal gives
	 * string_order_status_part_deal from getOrder_Status but string_other here.
	 */
	public static int getLimit_Status(int id) {
		int type = R.string.string_other;
		switch (OrderStatus.valueOf(id)) {
			case Type_All:
				type = R.string.string_order_status_all_type;
				break;
			case Un_Deal:
				type = R.string.string_order_status_undeal;
				break;
			case Deal:
				type = R.string.string_order_status_deal;
				break;
			case Cancel:
				type = R.string.string_order_status_cancle;
				break;
			case Part_Close:
				type = R.string.string_order_status_part_close;
				break;
			case All_Close:
				type = R.string.string_order_status_all_close;
				break;
		}
		return type;
	}

	/**
	 * Widest order status mapping: the six cases shared with getLimit_Status, plus PartCancle and
	 * PartDeal.
	 */
	public static int getOrder_Status(int id) {
		int type = R.string.string_other;
		switch (OrderStatus.valueOf(id)) {
			case Type_All:
				type = R.string.string_order_status_all_type;
				break;
			case Un_Deal:
				type = R.string.string_order_status_undeal;
				break;
			case Deal:
				type = R.string.string_order_status_deal;
				break;
			case Cancel:
				type = R.string.string_order_status_cancle;
				break;
			case Part_Close:
				type = R.string.string_order_status_part_close;
				break;
			case All_Close:
				type = R.string.string_order_status_all_close;
				break;
			case PartCancle:
				type = R.string.string_order_status_part_cancle;
				break;
			case PartDeal:
				type = R.string.string_order_status_part_deal;
				break;
		}
		return type;
	}
	/**
	 * Matches getLimit_Status exactly, so PartCancle and PartDeal also fall back to string_other
	 * in history lists.
	 */
	public static int getHistoryOrder_Status(int id) {
		int type = R.string.string_other;
		switch (OrderStatus.valueOf(id)) {
			case Type_All:
				type = R.string.string_order_status_all_type;
				break;
			case Un_Deal:
				type = R.string.string_order_status_undeal;
				break;
			case Deal:
				type = R.string.string_order_status_deal;
				break;
			case Cancel:
				type = R.string.string_order_status_cancle;
				break;
			case Part_Close:
				type = R.string.string_order_status_part_close;
				break;
			case All_Close:
				type = R.string.string_order_status_all_close;
				break;
		}
		return type;
	}

	/**
	 * Reads OrderMode with the same six cases and labels as getOrder_Mode, so the two methods give
	 * equal results for every code.
	 */
	public static int getLimit_Type(int id) {
		int type = R.string.string_other;
		switch (OrderMode.valueOf(id)) {
			case Buy:
				type = R.string.string_buy;
				break;
			case Sell:
				type = R.string.string_sell;
				break;
			case Buy_Limit:
				type = R.string.string_title_buy_limit;
				break;
			case Buy_Stop:
				type = R.string.string_title_buy_stop;
				break;
			case Sell_Limit:
				type = R.string.string_title_sell_limit;
				break;
			case Sell_Stop:
				type = R.string.string_title_sell_stop;
				break;
		}
		return type;
	}

	/**
	 * Public and Private each get a label; any other Bank_Deposit constant gets string_other.
	 */
	public static int getBank_Type(int id) {
		int type = R.string.string_other;
		switch (Bank_Deposit.valueOf(id)) {
			case Public:
				type = R.string.string_public;
				break;
			case Private:
				type = R.string.string_private;
				break;
		}
		return type;
	}

	/**
	 * Reads OrderDirection rather than OrderMode, so only Buy and Sell are named, and they share
	 * the string_buy and string_sell ids used by the two mode methods.
	 */
	public static int getOrder_Direction(int id) {
		int d = R.string.string_other;
		switch (OrderDirection.valueOf(id)) {
			case Buy:
				d = R.string.string_buy;
				break;
			case Sell:
				d = R.string.string_sell;
				break;
		}
		return d;
	}

	/**
	 * Buy and Sell reuse the plain direction labels, while the four limit and stop modes use the
	 * title labels.
	 */
	public static int getOrder_Mode(int id) {
		int mode = R.string.string_other;
		switch (OrderMode.valueOf(id)) {
			case Buy:
				mode = R.string.string_buy;
				break;
			case Sell:
				mode = R.string.string_sell;
				break;
			case Buy_Limit:
				mode = R.string.string_title_buy_limit;
				break;
			case Buy_Stop:
				mode = R.string.string_title_buy_stop;
				break;
			case Sell_Limit:
				mode = R.string.string_title_sell_limit;
				break;
			case Sell_Stop:
				mode = R.string.string_title_sell_stop;
				break;
		}
		return mode;
	}

	/**
	 * Sign_Type constants yes and no map to the signed and unsigned labels; any other constant
	 * falls back to string_other.
	 */
	public static int getSign_Status(int id) {
		int mode = R.string.string_other;
		switch (Sign_Type.valueOf(id)) {
			case yes:
				mode = R.string.string_sign_status;
				break;
			case no:
				mode = R.string.string_unsign_status;
				break;
		}
		return mode;
	}

}
