package com.taobao.tao.amp.remote.mtop.studio;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The payload of mtop.taobao.amp.im.group.addStudioUser; the app reads only whether the call succeeded.
 */
public class MtopTaobaoAmpImGroupAddStudioUserResponseData implements IMTOPDataObject {
}
