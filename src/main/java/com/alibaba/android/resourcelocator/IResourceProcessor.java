package com.alibaba.android.resourcelocator;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.resourcelocator.datatype.IAppConfig;
import com.alibaba.android.resourcelocator.datatype.LocateResult;

/**
 * Handles one resource type: builds (and may open) what the URI names.
 */
public interface IResourceProcessor {

    LocateResult processResource(IUriProcessor uriProcessor, IAppConfig appConfig, IIntentBuilder intentBuilder,
                                 boolean openDirectly, ILogger logger, Object exData);
}
