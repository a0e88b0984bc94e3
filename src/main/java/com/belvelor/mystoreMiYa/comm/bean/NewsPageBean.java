/*
 * A page of NewsBean rows in NObj_PageB form.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NewsPageBean extends NObj_PageB<NewsBean> {
}
