/*
 * Resolves a page-type URI into an Android Intent for an activity, then either starts it or hands
 * it back. processResource takes the page name from the already digested URI processor, looks up
 * that page's config, and calls constructPageIntent. That method loads the configured activity
 * class, maps URI parameters onto intent extras through the intent builder, and adds fragments,
 * flags and caller data. A missing name, a missing page config or any exception while building is
 * logged and gives the shared failure result.
 */
package com.alibaba.android.resourcelocator.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.resourcelocator.IIntentBuilder;
import com.alibaba.android.resourcelocator.IResourceProcessor;
import com.alibaba.android.resourcelocator.IUriProcessor;
import com.alibaba.android.resourcelocator.datatype.IAppConfig;
import com.alibaba.android.resourcelocator.datatype.IAttributeConfig;
import com.alibaba.android.resourcelocator.datatype.IAttributeType;
import com.alibaba.android.resourcelocator.datatype.IPageConfig;
import com.alibaba.android.resourcelocator.datatype.LocateResult;

import java.util.List;

public class PageResourceProcessor implements IResourceProcessor {
    /**
     * Used both as the package context of each new Intent and to start the activity when
     * openDirectly is set.
     */
    public Context context;

    public PageResourceProcessor(Context context) {
        this.context = context;
    }

    /**
     * @see IResourceProcessor#processResource(IUriProcessor, IAppConfig, IIntentBuilder, boolean, ILogger, Object)
     */
    @Override
    public LocateResult processResource(IUriProcessor uriProcessor, IAppConfig appConfig, IIntentBuilder intentMaker,
                                        boolean openDirectly, ILogger logger, Object exData) {
        // Relies on the URI processor having already digested the URI; ResourceLocator calls
        // digest before dispatching here.
        String pageName = uriProcessor.getResourceName();

        if (pageName != null) {
            IPageConfig pageConfig = appConfig.getPage(pageName);

            if (pageConfig != null) {
                Intent intent = null;

                try {
                    intent = constructPageIntent(pageConfig, uriProcessor, intentMaker, exData);
                    // A null intent from the builder falls through to the failure result without a
                    // log entry.
                    if (intent != null) {
                        // True starts the activity here and returns the shared success result;
                        // false returns the built intent so the caller can start it later.
                        if (openDirectly) {
                            context.startActivity(intent);

                            return LocateResult.SUCCESS_RESULT;
                        } else {
                            return new LocateResult(true, intent);
                        }
                    }
                } catch (Exception e) {
                    logger.loge("ResourceLocator", "Error occured when creating intent: ", e);
                }
            } else {
                logger.loge("ResourceLocator", "Cannot find page config info for page: " + pageName);
            }
        } else {
            logger.loge("ResourceLocator", "Cannot retrieve page resource name from URI: " + uriProcessor.toString());
        }

        return LocateResult.FAIL_RESULT;
    }

    /**
     * Throws when the class name cannot be loaded or a required attribute is absent with no
     * default; processResource catches both and reports failure. Each builder call returns the
     * intent to use next, so the variable is reassigned every time rather than assumed to be
     * changed in place.
     */
    private Intent constructPageIntent(IPageConfig pageConfig, IUriProcessor uriProcessor, IIntentBuilder intentBuilder, Object exData) throws Exception {
        Class targetClass = Class.forName(pageConfig.getClassName());
        Intent intent = new Intent(context, targetClass);

        List<IAttributeConfig> attrList = pageConfig.getAttributeList();

        for (IAttributeConfig attr : attrList) {
            // The configured name is trimmed before lookup, so an attribute named " id " matches
            // the URI parameter "id".
            String value = uriProcessor.getParameter(attr.getName().trim());    /* 去除首尾空格 */

            // Example: an optional attribute missing from the URI is skipped; a required one with
            // default "1" gets "1"; a required one whose default is null or empty throws with the
            // attribute's name.
            if (value == null) {
                if (!attr.isRequired()) {
                    continue;
                } else {
                    if (TextUtils.isEmpty(attr.getDefaultValue())) {
                        throw new Exception("Miss required attribute: " + attr.getName());
                    } else {
                        value = attr.getDefaultValue();
                    }
                }
            }

            // The extra is stored under the mapping key, not under the URI parameter name, and the
            // builder converts the string value according to the attribute's type.
            String key = attr.getMapping_key();
            IAttributeType type = attr.getType();

            intent = intentBuilder.putParameter(intent, key, type, value);
        }

        String[] fragments = uriProcessor.getFragments();
        if (fragments != null && fragments.length > 0) {
            intent = intentBuilder.setFragmentParameters(intent, fragments);
        }

        List<String> flagList = pageConfig.getFlagList();
        if (flagList != null && flagList.size() > 0) {
            intent = intentBuilder.setFlagParameters(intent, flagList);
        }

        if (exData != null) {
            intent = intentBuilder.setExternalData(intent, exData);
        }

        return intent;
    }
}
