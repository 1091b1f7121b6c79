package com.galvafen.dntg;

import android.app.Activity;
import android.os.Bundle;

import com.wellefen.android.game_common.OperatingChannel;
import com.wellefen.android.game_common.VerUPActivity;

/**
 * 版本更新 Activity 启动入口, 分配子渠道号与启动对应的 Game Activity.
 */
public class Main extends VerUPActivity
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

	//
	// jyzy version update
	//

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected OperatingChannel.OperChanlID GetOperatingChannelID() {
        return OperatingChannel.OperChanlID.OCID_SELF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int GetDefaultLibGameVersionCode() {
        return 8;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Class<? extends Activity> GetGameActivityClass() {
        // XinGalvaFen is the game activity this update entry hands off to, so rename it here if that
        // class changes.
        return XinGalvaFen.class;
	}

    @Override
    protected int InitCustomUI() {
        return super.InitCustomUI();
    }
}
