/*
 * Gives a named type to an ArrayList of Nobj_SaleSrlDetail, adding no members.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.util.ArrayList;

public class SaleSrlDetailRep extends ArrayList<Nobj_SaleSrlDetail>{

}
