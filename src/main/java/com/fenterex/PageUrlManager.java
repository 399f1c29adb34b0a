/*
 * Keeps a list of candidate server domains and rebuilds every endpoint address, as the current
 * domain plus a fixed path, whenever the domain changes. init reads up to two domains from the
 * game configuration and switches to the first. rewriteUrl moves a failed request's url onto the
 * next domain in the list and makes that domain current for all later requests. All fields are
 * static and shared, so a switch made for one request changes the addresses every other caller
 * reads next.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.init.GameData;
import com.example.nativeloader.NativeLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器地址。域名取自 SDK 的配置（GameData 的属性：主域名与备用域名），各接口地址为当前域名加路径；
 * 请求答 -11/-12 时 rewriteUrl 换到下一个备用域名。
 */
public class PageUrlManager {

    /**
     * An ordered list with no duplicates or empty entries; index 0 is the primary domain.
     */
    private static final List<String> domains = new ArrayList<>();
    /** 当前域名（scheme + host）。 */
    public static String currentDomain;

    /** 协议页与隐私页：远程配置给出时覆盖 GameData 的属性（见 GameData.getProperty），未给出为 null。 */
    public static String cachedLogUrl;
    public static String backupStyleUrl;
    /** 下单答复给出的公告/支付页。 */
    public static String cachedXmlUrl = "";

    public static String cachedOverlayUrl, activeStyleUrl, orderUrl, webNavCacheUrl, webCdnCacheUrl,
            webCacheUrl, cacheUrl, agreementUrl, fallbackMirrorUrl, fallbackCdnUrl, cachedBannerUrl, onlineUrl,
            eventLogUrl, actionLogUrl, activePageUrl, fallbackUrl, configUrl, reportUrl, statusUrl, guestLoginUrl,
            loginUrl, partnerLoginUrl, crashUrl;
    // 绑定与实名接口
    public static String BIND_PHONE, BIND_IDCARD, VERIFY_BIND, SEND_CODE, REAL_NAME_AUTH, CHECK_CODE;

    static {
        // With an empty domain, every address is just its path until init runs.
        setDomain("");
    }

    /** 从游戏配置读取主域名与备用域名，并以主域名生成各接口地址。 */
    public static void init(Context context) {
        GameData gameData = CoreData.getInstance().getGameData(context);
        // The list is cleared so that calling init again rebuilds it instead of appending to it.
        domains.clear();
        for (String key : new String[]{NativeLoader.decode(new byte[]{}, new byte[]{}), NativeLoader.decode(new byte[]{}, new byte[]{})}) {
            String domain = gameData.getProperty(key, "");
            if (!domain.isEmpty() && !domains.contains(domain)) {
                domains.add(domain);
            }
        }
        // With no configured domain, the addresses stay bare paths, as before init.
        setDomain(domains.isEmpty() ? "" : domains.get(0));
    }

    /** 把 url 换到它所在域名的下一个备用域名上，并以之为当前域名；没有下一个时返回 null。 */
    public static String rewriteUrl(String url) {
        // Only domains that have a successor are tried. A url on the last domain, or a null url,
        // returns null and leaves the current domain as it was.
        for (int i = 0; url != null && i + 1 < domains.size(); i++) {
            String domain = domains.get(i);
            // A prefix match: the first listed domain that begins the url is taken.
            if (url.startsWith(domain)) {
                String next = domains.get(i + 1);
                setDomain(next);
                // Example: with domains A and B, A plus a path becomes B plus the same path, and B
                // becomes current.
                return next + url.substring(domain.length());
            }
        }
        return null;
    }

    /**
     * Every address is rebuilt together so that none keeps pointing at the old domain.
     * cachedLogUrl, backupStyleUrl and cachedXmlUrl are not touched here.
     */
    private static void setDomain(String domain) {
        currentDomain = domain;
        cachedOverlayUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        activeStyleUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        orderUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        webNavCacheUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        webCdnCacheUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        webCacheUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        cacheUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        agreementUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        fallbackMirrorUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        fallbackCdnUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        cachedBannerUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        onlineUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        eventLogUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        actionLogUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        activePageUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        fallbackUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        configUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        reportUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        statusUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        guestLoginUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        loginUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        partnerLoginUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        crashUrl = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        BIND_PHONE = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        BIND_IDCARD = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        VERIFY_BIND = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        SEND_CODE = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        REAL_NAME_AUTH = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
        CHECK_CODE = domain + NativeLoader.decode(new byte[]{}, new byte[]{});
    }
}
