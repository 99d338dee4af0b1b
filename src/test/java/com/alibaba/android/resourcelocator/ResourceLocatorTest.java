package com.alibaba.android.resourcelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyBase;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.resourcelocator.datatype.IAttributeType;
import com.alibaba.android.resourcelocator.datatype.LocateResult;
import com.alibaba.android.resourcelocator.impl.Logger;
import com.alibaba.android.resourcelocator.impl.ResourceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourceLocatorTest {

    /**
     * Used both to decode the config bytes to text and to encode them again after the class swap.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Every occurrence of DETAIL in the config text is replaced by PAGE_CLASS before the locator
     * reads the config.
     */
    private static final String DETAIL = "com.taobao.ishopping.detail.ui.activity.DetailActivity";
    private static final String PAGE_CLASS = "android.app.Activity";

    /** "app://page/<name>?a=b": resource type page, name from the path. */
    private static class PageUri implements IUriProcessor {
        /**
         * Set by digest; the other methods read it, so digest has to run before any of them.
         */
        private Uri uri;

        @Override
        public boolean digest(String text) {
            uri = Uri.parse(text);
            // Only the scheme decides acceptance; the host is read later, in getResourceType.
            return "app".equals(uri.getScheme());
        }

        @Override
        public String getResourceType() {
            // Host "page" maps to the page processor's service name; any other host gives no type.
            return "page".equals(uri.getHost()) ? "service_rl_page_resource_processor" : null;
        }

        @Override
        public String getResourceName() {
            return uri.getLastPathSegment();
        }

        @Override
        public String getParameter(String name) {
            return uri.getQueryParameter(name);
        }

        @Override
        public String[] getFragments() {
            return null;
        }
    }

    private static class TypedExtras implements IIntentBuilder {
        @Override
        public Intent putParameter(Intent intent, String key, IAttributeType type, String value) {
            // The attribute type converts the raw string, and the Java type of the result picks
            // the putExtra overload.
            Object typed = type.getValue(value);
            if (typed instanceof Long) {
                intent.putExtra(key, (Long) typed);
            } else if (typed instanceof Integer) {
                intent.putExtra(key, (Integer) typed);
            } else {
                // Every other result, null included, is stored as its String.valueOf text, so null
                // would become "null".
                intent.putExtra(key, String.valueOf(typed));
            }
            return intent;
        }

        @Override
        public Intent setFragmentParameters(Intent intent, String[] fragments) {
            return intent;
        }

        @Override
        public Intent setFlagParameters(Intent intent, List<String> flags) {
            return intent;
        }

        @Override
        public Intent setExternalData(Intent intent, Object externalData) {
            return intent;
        }
    }

    @Test
    public void readsTheAppConfigAndBuildsThePageIntent() {
        // This common proxy answers only "common_logger"; every other service is null.
        ServiceProxyBase common = new ServiceProxyBase(null) {
            @Override
            protected Object createServiceDelegate(String serviceName) {
                return "common_logger".equals(serviceName) ? new Logger() : null;
            }
        };
        common.setApplicationContext(RuntimeEnvironment.getApplication());
        // Only the three "temp_" services are replaced; all other names fall through to
        // ResourceProxy's own delegates.
        ServiceProxyFactory.registerProxy("proxy_resource_locator", new ResourceProxy(common) {
            @Override
            protected Object createServiceDelegate(String serviceName) {
                if ("temp_service_rl_uri_processor".equals(serviceName)) {
                    return new PageUri();
                }
                if ("temp_service_rl_intent_builder".equals(serviceName)) {
                    return new TypedExtras();
                }
                if ("temp_service_rl_config_file_provider".equals(serviceName)) {
                    // the shipped config, with its page class swapped for one that this build has
                    final IConfigFileProvider shipped = (IConfigFileProvider) super.createServiceDelegate(serviceName);
                    return new IConfigFileProvider() {
                        @Override
                        public byte[] getConfigFile(Context context, ILogger logger) {
                            // The shipped bytes are decoded, changed as text, and encoded again,
                            // each time as UTF-8.
                            return new String(shipped.getConfigFile(context, logger), UTF8)
                                    .replace(DETAIL, PAGE_CLASS).getBytes(UTF8);
                        }
                    };
                }
                return super.createServiceDelegate(serviceName);
            }
        });

        IResourceLocator locator = new ResourceLocator(RuntimeEnvironment.getApplication());
        // digest accepts the "app" scheme; host "page" selects the page processor; the name is
        // "item.html"; the parameters are sid=12 and itemid=99.
        LocateResult result = locator.locateResource("app://page/item.html?sid=12&itemid=99", false, null);
        assertTrue(result.isSuccess());
        Intent intent = (Intent) result.getResult();
        assertEquals(PAGE_CLASS, intent.getComponent().getClassName());
        // The assertions expect the config to map sid to the extra "sId" as a Long, so 12 arrives
        // as 12L, while itemid stays the String "99".
        assertEquals(12L, intent.getLongExtra("sId", 0));
        assertEquals("99", intent.getStringExtra("itemid"));
        // The optional parameters picIndex and uId are not in the URI, and the assertions expect
        // no extra to be added for them.
        assertFalse(intent.hasExtra("picIndex"));
        assertFalse(intent.hasExtra("uId"));

        // Without sid the locate is expected to fail, so the test treats sid as required.
        assertFalse(locator.locateResource("app://page/item.html?itemid=99", false, null).isSuccess());
        assertFalse(locator.locateResource("app://page/unknown.html", false, null).isSuccess());
        // Alias lookup maps the page class back to "detail" only under the page processor's type;
        // any other type gives null.
        assertEquals("detail", locator.getResourceAlias("service_rl_page_resource_processor", PAGE_CLASS));
        assertNull(locator.getResourceAlias("other", PAGE_CLASS));
    }
}
