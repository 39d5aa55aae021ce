/*
 * Weixin share entry Activity; intent handling goes unchanged to the Frontia base class.
 */
package com.uz24.immigration.wxapi;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

public class WXEntryActivity extends FrontiaWeixinShareActivity {
    @Override
    protected boolean handleIntent() {
        return super.handleIntent();
    }
}
