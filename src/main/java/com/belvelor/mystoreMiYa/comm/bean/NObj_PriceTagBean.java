package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

/**
 * A product to print a price tag for; atom_product_id > 0 names one of its packagings.
 */
public class NObj_PriceTagBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int pid;
	public int atom_product_id;
}
