/*
 * Receives pushed alias records and turns each non-null record into a partial user carrying only
 * open id, alias, pinyin, audio remark and extensions. It then hands the batch to the shared user
 * cache for updating. A trace opened at the start is ended in the finally block, including on the
 * early return for null or empty input.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.user.models.AliasModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.sync.SyncReceiveHandler;

import java.util.ArrayList;
import java.util.List;

public class AliasPushHandler extends SyncReceiveHandler<AliasModel> {

    public AliasPushHandler() {
        super(2501, AliasModel.class);
    }

    @Override
    public void onReceived(List<AliasModel> models) {
        TraceWrapper t = null;
        try {
            t = TraceLogger2.createTrace("[PUSH] Alias rev");
            if (models == null || models.isEmpty()) {
                t.error("[PUSH] models empty");
                return;
            }

            // Sized to the input, but null entries are skipped, so the list may end up shorter.
            List<User> users = new ArrayList<User>(models.size());
            for (AliasModel model : models) {
                if (model != null) {
                    UserImpl user = new UserImpl();
                    user.mOpenId = model.openId;
                    user.mAlias = model.alias;
                    user.mAliasPinyin = model.pinyin;
                    user.mRemarkSound = model.audio;
                    user.remarkExtensions = model.extension;
                    users.add(user);
                }
            }

            List<User> result = IMModule.getInstance().getUserCache().updateUsers(users);
            // The logged update size is whatever updateUsers returns, which may differ from the
            // number of models received.
            t.info("[PUSH] update size=" + result.size() + " models size=" + models.size());
        } finally {
            TraceLogger2.finishTrace(t);
        }
    }
}
