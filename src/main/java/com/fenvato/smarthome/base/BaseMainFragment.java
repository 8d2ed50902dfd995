/*
 * Empty abstract subclass of BaseFragment that adds nothing of its own.
 */
package com.fenvato.smarthome.base;

public abstract class BaseMainFragment extends BaseFragment {

}
