/*
 * Application class for the app; its onCreate only runs GameApplication's own setup.
 */
package com.galvafen.dntg;

import com.dnttqmlnxiaomi.GameApplication;

/**
 * @description 应用程序启动类：请不要在onCreate中进行初始化游戏的操作！
 */
public class QuickApplication extends GameApplication{
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
