/*
 * A page of NObj_VipInfoApp rows in NObj_PageB form.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_VipInfoAppPage extends NObj_PageB<NObj_VipInfoApp> {
}
