package com.belvelor.mystoreMiYa.comm.bean;

import java.util.ArrayList;

/**
 * Answer read as a JSON array (the result is a list, not a page).
 */
public class Obj_ProductStayRep extends ArrayList<NObj_BProductStay> {
}
