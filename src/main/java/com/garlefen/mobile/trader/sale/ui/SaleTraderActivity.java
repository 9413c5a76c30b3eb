/*
 * Abstract base for sale-market trader screens; it adds nothing to SaleTraderAbstractActivity.
 */
package com.garlefen.mobile.trader.sale.ui;

public abstract class SaleTraderActivity extends SaleTraderAbstractActivity {

}
