/*
 * A list of NObj_Store entries with no added behavior.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.util.ArrayList;

public class NObj_StoreList extends ArrayList<NObj_Store> {
}
