/*
 * Maps a bank code to the mipmap resource id of that bank's logo. It compares the code exactly and
 * case-sensitively against a fixed set of codes, returning the first match.
 */
package com.belvelor.mystoreMiYa.comm.helper;

import com.belvelor.mystoreMiYa.R;

public class BankLogoHelper {

	/**
	 * account_name must not be null, because equals is called on it. A null argument throws
	 * NullPointerException. Example: "icbc" in lower case matches nothing and falls through to 0.
	 */
	public static int getBankLogo(String account_name) {
		if(account_name.equals("ICBC"))
			return R.mipmap.icon_bank_icbc;
		else if(account_name.equals("BOC"))
			return R.mipmap.icon_bank_boc;
		else if(account_name.equals("CCB"))
			return R.mipmap.icon_bank_ccb;
		else if(account_name.equals("PSBC"))
			return R.mipmap.icon_bank_psbc;
		else if(account_name.equals("ECITIC"))
			return R.mipmap.icon_bank_ecitic;
		else if(account_name.equals("CEB"))
			return R.mipmap.icon_bank_ceb;
		else if(account_name.equals("HX"))
			return R.mipmap.icon_bank_hx;
		else if(account_name.equals("CMBCHINA"))
			return R.mipmap.icon_bank_cmbchina;
		else if(account_name.equals("CIB"))
			return R.mipmap.icon_bank_cib;

		else if(account_name.equals("SPDB"))
			return R.mipmap.icon_bank_spdb;
		else if(account_name.equals("GDB"))
			return R.mipmap.icon_bank_gdb;
		else if(account_name.equals("SHB"))
			return R.mipmap.icon_bank_shb;
		else if(account_name.equals("CMBC"))
			return R.mipmap.icon_bank_cmbc;
		else if(account_name.equals("BCCB"))
			return R.mipmap.icon_bank_bccb;

        else if(account_name.equals("ABC"))
            return R.mipmap.icon_bank_abc;
        else if(account_name.equals("SDB"))
            return R.mipmap.icon_bank_sdb;
        else if(account_name.equals("BOCO"))
            return R.mipmap.icon_bank_boco;

		// Any code outside the list gets 0, so callers must treat 0 as "no logo" rather than pass
		// it on as a drawable.
		return 0;
	}
}
