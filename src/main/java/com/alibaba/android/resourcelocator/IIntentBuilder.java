/*
 * Fills the Intent of a located page. Each method takes an Intent and returns one, so calls chain:
 * typed parameters (converted by IAttributeType), URI fragments, flag names and external data.
 */
package com.alibaba.android.resourcelocator;

import android.content.Intent;

import com.alibaba.android.resourcelocator.datatype.IAttributeType;

import java.util.List;

/**
 * Puts the parameters of a located page into its Intent.
 */
public interface IIntentBuilder {

    Intent putParameter(Intent intent, String key, IAttributeType type, String value);

    Intent setFragmentParameters(Intent intent, String[] fragments);

    Intent setFlagParameters(Intent intent, List<String> flags);

    Intent setExternalData(Intent intent, Object externalData);
}
