package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_Version {
	public int v_code;
}
