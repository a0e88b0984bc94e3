/*
 * Runs an employee through its whole life on the management list. It adds one with a store and a
 * position picked from list dialogs, edits its phone, then deletes it after confirmation. After
 * each form finishes, its result is handed back to the list with the original request intent, and
 * the test waits for the list to reload and for the server's employees table to follow.
 */
package com.belvelor.mystoreMiYa.function.my.employeeManage;

import android.content.Intent;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Employees: add with store and position picked, a missing store refused, edit, delete. */
public class EmployeeManageActTest extends ScreenCase {

	/**
	 * Clicks the button that opens a picker, waits for the picker's list dialog and selects the
	 * given row position.
	 */
	private static void choose(EmployeeAddOrModifyAct a, int button, int item) throws Exception {
		a.findViewById(button).performClick();
		waitFor(() -> dialog(a, R.id.lv_list) != null);
		((ListView) dialog(a, R.id.lv_list)).performItemClick(null, item, 0);
	}

	@Test
	public void addsEditsAndDeletesAnEmployee() throws Exception {
		EmployeeManageAct list = start(EmployeeManageAct.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.lv_employee);
		list.findViewById(R.id.iv_add_employee).performClick();
		// Peeked so that next() still gets the intent, and kept so back() can pair the form's
		// result with the request.
		Intent asked = shadowOf(list).peekNextStartedActivity();
		EmployeeAddOrModifyAct add = next(EmployeeAddOrModifyAct.class, list);
		add.findViewById(R.id.bt_operate).performClick();
		// The store is the first required choice, checked before any request.
		assertEquals("请选择常驻门店", ShadowToast.getTextOfLatestToast());

		choose(add, R.id.btn_stroe_name, 1);
		choose(add, R.id.btn_emp_position, 1);
		type(add, R.id.et_emp_pwd, "abc123");
		type(add, R.id.et_emp_name, "小王");
		type(add, R.id.et_emp_phone, "13500000000");
		add.findViewById(R.id.bt_operate).performClick();
		waitFor(add::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		back(list, asked, add);
		// Waits for the list to reload after the result, holding one employee.
		waitFor(() -> count(lv) == 1);
		assertEquals("职务：收银员", row(lv, 0, R.id.tv_emp_position));
		// The work number comes from the server when the employee is created.
		assertEquals("工号：1001", row(lv, 0, R.id.tv_emp_no));
		assertEquals("常驻门店：光明街店", row(lv, 0, R.id.tv_emp_store));

		lv.performItemClick(null, 0, 0);
		asked = shadowOf(list).peekNextStartedActivity();
		EmployeeAddOrModifyAct edit = next(EmployeeAddOrModifyAct.class, list);
		// An existing employee opens read-only; the title's right button switches the form into
		// editing.
		edit.findViewById(R.id.ib_title_right).performClick();
		type(edit, R.id.et_emp_phone, "13511111111");
		edit.findViewById(R.id.bt_operate).performClick();
		waitFor(edit::isFinishing);
		back(list, asked, edit);
		waitFor(() -> row(lv, 0, R.id.tv_emp_phone).equals("联系电话：13511111111"));
		// Only the phone was changed, so the password set at creation must survive the edit.
		assertEquals("abc123", server.byId("employees", 1).get("password").getAsString());

		lv.performItemClick(null, 0, 0);
		asked = shadowOf(list).peekNextStartedActivity();
		EmployeeAddOrModifyAct del = next(EmployeeAddOrModifyAct.class, list);
		// On an existing employee the same operate button deletes, and only after a confirm
		// dialog.
		del.findViewById(R.id.bt_operate).performClick();
		waitFor(() -> dialog(del, R.id.btn_ok) != null);
		dialog(del, R.id.btn_ok).performClick();
		waitFor(del::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		back(list, asked, del);
		waitFor(() -> count(lv) == 0);
		assertEquals(0, server.table("employees").size());
	}
}
