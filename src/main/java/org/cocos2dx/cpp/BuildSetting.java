/*
 * Three compile-time flags: non-final build, inner resource path off, staging server on.
 */
package org.cocos2dx.cpp;

public class BuildSetting {
	//分発用セッティング
	public static final boolean bFinalBuild = false;

	//内部リソースを使うかどうか
	public static final boolean bUseInnerPath = false;

	//ステージングサーバーを使うかどうか
    public static final boolean bStagingServer = true;
}
