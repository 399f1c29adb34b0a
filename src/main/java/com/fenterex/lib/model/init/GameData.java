/*
 * Loads the game's configuration once from a properties file in the app assets and keeps it as a
 * process-wide singleton. get reads the file and copies selected entries into typed fields through
 * the setters. It then registers the instance with CoreData, and later calls return that same
 * instance without rereading the file. The raw Properties object is kept so getProperty can answer
 * any key, and two keys are first checked against URLs cached in PageUrlManager. A Context is only
 * used on the first successful call.
 */
package com.fenterex.lib.model.init;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenterex.DeviceHelper;
import com.fenterex.PageUrlManager;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ZipString;
import com.stringcipher.StringCipher;

import java.io.File;
import java.util.Properties;

public class GameData {
	public int logDebug;
	public int isSplashShow;
	/**
	 * The whole parsed file, kept after loading so getProperty can look up keys that have no
	 * dedicated field.
	 */
	private Properties properties;
	public int usePlatformExit;
	public String pfc;
	public String appid ;
	public String appkey ;
	public String merchantId ;
	public String gameId ;
	public String serverId ;
	public String gameName ;
	public String refer;
	public int landScape;
	private boolean useQuietLogin;
	private boolean doNotShowExit;
	/**
	 * Created lazily in get and null until a load succeeds; if loading throws it stays null, so
	 * the next call tries again.
	 */
	private static GameData gameData;
	private GameData(){}
	//单例
	public static GameData get(@NonNull Context context){
		if (gameData == null) {
			//先查找子目录下的属性文件，找不到再查找根目录
			Context appctx = context.getApplicationContext();
			Properties properties=  null;
			// First tries a path built from a subdirectory name, the platform file separator and a
			// file name; a null result is treated as not found.
			properties = DeviceHelper.loadAssetProperties(
				appctx,new StringBuilder(StringCipher.decrypt(new byte[]{}, new byte[]{}))
				.append(File.separatorChar).append(StringCipher.decrypt(new byte[]{}, new byte[]{})).toString());
			if (properties == null)
				properties = DeviceHelper.loadAssetProperties(appctx, StringCipher.decrypt(new byte[]{}, new byte[]{}));
			// With neither file found, get throws here before any instance is stored.
			if (properties == null) throw new NullPointerException(StringCipher.decrypt(new byte[]{}, new byte[]{}));
			
			gameData = new GameData();
			gameData.properties = properties;
			// appid and appkey are passed through ZipString.zipString2Json when the key is
			// present, and become an empty string when it is absent.
			gameData.setAppid(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{})) != null ? ZipString.zipString2Json(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{}))) : "");
			gameData.setAppkey(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{})) != null ? ZipString.zipString2Json(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{}))):"");
			// trim applies to whichever of the file value or the default getProperty returns.
			gameData.setRefer(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{}), StringCipher.decrypt(new byte[]{}, new byte[]{})).trim());
			// These four values are stored raw and stay null when their keys are missing.
			gameData.setMerchantId(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{})));
			gameData.setGameId(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{})));
			gameData.setServerId(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{})));
			gameData.setGameName(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{})));
			// Each numeric flag falls back to a default string before parsing; a present but
			// non-numeric value makes Integer.parseInt throw NumberFormatException and aborts the
			// whole load.
			gameData.setLandScape(Integer.parseInt(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{}), StringCipher.decrypt(new byte[]{}, new byte[]{}))));
			gameData.setDebug(Integer.parseInt(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{}), StringCipher.decrypt(new byte[]{}, new byte[]{}))));
			gameData.setIsSplashShow(Integer.parseInt(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{}), StringCipher.decrypt(new byte[]{}, new byte[]{}))));
			gameData.setUsePlatformExit(Integer.parseInt(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{}), StringCipher.decrypt(new byte[]{}, new byte[]{}))));
			// Unlike appid and appkey, a missing pfc stays null rather than becoming empty.
			gameData.setPfc(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{})) != null ? ZipString.zipString2Json(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{}))):null);
			// Calling equals on the constant means a missing key gives false instead of throwing;
			// only an exact match turns the flag on.
			gameData.setUseQuietLogin(StringCipher.decrypt(new byte[]{}, new byte[]{}).equals(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{}))));
			gameData.setDoNotShowExit(StringCipher.decrypt(new byte[]{}, new byte[]{}).equals(properties.getProperty(StringCipher.decrypt(new byte[]{}, new byte[]{}))));
			// Registration happens after every field is filled, so CoreData receives a fully
			// populated instance.
			CoreData.getInstance().setGameData(gameData);
		}
		return gameData;
    }

	/**
	 * Same lookup with a null default, so a key absent from the file yields null.
	 */
	public String getProperty(String key){
		return getProperty(key, null);
	}
	/**
	 * Two special keys are answered from PageUrlManager's static cached URLs when those are
	 * non-null; only otherwise does the lookup reach the file, and default_str is used only for
	 * that file lookup.
	 */
	public String getProperty(String key, String default_str){
		if (StringCipher.decrypt(new byte[]{}, new byte[]{}).equals(key)) {
			final String cachedLogUrl = PageUrlManager.cachedLogUrl;
			if (cachedLogUrl != null) {
				return cachedLogUrl;
			}
		}
		if (StringCipher.decrypt(new byte[]{}, new byte[]{}).equals(key)) {
			final String cachedStyleUrl = PageUrlManager.backupStyleUrl;
			if (cachedStyleUrl != null) {
				return cachedStyleUrl;
			}
		}
		return properties.getProperty(key, default_str);
	}
	public String getAppid() {
		return appid;
    }
    public String getAppkey() {
        return appkey;
    }
    public String getMerchantId() {
        return merchantId;
    }
    public String getGameId() {
        return gameId;
    }
    public String getServerId() {
        return serverId;
    }
    public String getGameName() {
        return gameName;
    }
    public String getRefer() {
        return refer;
    }
	public String getPfc() {
		return pfc;
	}

	public int getLandScape() {
        return landScape;
    }
    public int getDebug() {
        return logDebug;
    }
    public int getIsSplashShow(){
        return isSplashShow;
    }
    
	public int  getUsePlatformExit(){
		return usePlatformExit;
	}

	public boolean isUseQuietLogin() {
		return useQuietLogin;
	}

	public boolean isDoNotShowExit() {
		return doNotShowExit;
	}

	public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }
	public void setPfc(String pfc){
		this.pfc = pfc;
	}
    public void setDebug(int debug) {
        this.logDebug = debug;
    }
    public void setLandScape(int landScape) {
        this.landScape = landScape;
    }
    public void setIsSplashShow(int isSplashShow) {
        this.isSplashShow = isSplashShow;
    }
	
	public void setUsePlatformExit(int b){
		usePlatformExit = b;
	}

	public void setUseQuietLogin(boolean useQuietLogin) {
		this.useQuietLogin = useQuietLogin;
	}

	public void setDoNotShowExit(boolean doNotShowExit) {
		this.doNotShowExit = doNotShowExit;
	}
}
