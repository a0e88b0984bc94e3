/*
 * Shows a static about page: initView looks up the introduction and version text views from the
 * layout, and initData then fills them with a fixed introduction and the installed version name.
 */
package com.belvelor.mystoreMiYa.function.my.setting;

import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.util.AppInfo;

public class AboutUsAct extends BaseFrgAct {

    private TextView tvIntroduce, tvVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.act_about_us;
    }

    @Override
    protected void initView() {
        tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
        tvVersion = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    protected void initData() {
        setTitleWithBack(true, "关于我们");
        tvIntroduce.setText("    欢迎您使用云店进销存软件。您可以使用本软件快捷的进货和管理店铺的信息。\n" +
                "   通过云店平台，加盟店或店中店店主可以通过手机实现一键进货，并且支持店铺远程管理和信息实时同步，云店进销存旨在帮助店主减少管理成本、降低进货成本，达到扶持开店，提升店铺收益的最终目的。");
        // Prefixes the installed version name with V, so a version name of 2.1 is shown as V2.1.
        tvVersion.setText("V" + AppInfo.getVersionName(this));
    }
}
