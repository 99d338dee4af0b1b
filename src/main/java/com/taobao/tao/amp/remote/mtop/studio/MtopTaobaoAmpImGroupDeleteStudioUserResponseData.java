package com.taobao.tao.amp.remote.mtop.studio;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The payload of mtop.taobao.amp.im.group.deleteStudioUser; the app reads only whether the call succeeded.
 */
public class MtopTaobaoAmpImGroupDeleteStudioUserResponseData implements IMTOPDataObject {
}
