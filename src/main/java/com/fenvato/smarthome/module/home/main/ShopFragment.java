/*
 * Empty BaseMainFragment subclass; all behaviour comes from the base class.
 */
package com.fenvato.smarthome.module.home.main;

import com.fenvato.smarthome.base.BaseMainFragment;

public class ShopFragment extends BaseMainFragment {

}
