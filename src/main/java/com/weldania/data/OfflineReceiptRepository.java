/*
 * Keeps at most one pending receipt row per message id and passes every receipt type change on to
 * the message status store. save inserts a receipt only when no row exists for its mid and
 * otherwise hands off to updateReceipt. updateReceipt either deletes the row (type "S") or stores
 * the new type, and then calls DaoManager.message.updateStatus.
 */
package com.weldania.data;

import com.weldania.ChatApplication;
import com.weldania.model.OfflineReceipt;
import com.weldania.model.OfflineReceiptDao;
import com.weldania.utils.Logger2;

import java.util.List;

public class OfflineReceiptRepository {

    public List<OfflineReceipt> getAll() {
        return ChatApplication.getDaoSession().queryBuilder(OfflineReceipt.class).list();
    }

    public void save(OfflineReceipt receiptEntity) {
        // the Object cast selects the equality condition rather than LIKE
        List<OfflineReceipt> receiptEntities = ChatApplication.getDaoSession()
                .queryBuilder(OfflineReceipt.class)
                .where(OfflineReceiptDao.Properties.Mid.eq(receiptEntity.getMid())).list();
        // The lookup by mid before inserting means save never adds a second row for the same
        // message id.
        if(receiptEntities.isEmpty()) {
            ChatApplication.getDaoSession().insert(receiptEntity);
            Logger2.debug("ChatModule", "offline receipts empty ");
        }else {
            updateReceipt(receiptEntity.getMid(), receiptEntity.getType());
        }
    }

    /**
     * An unknown mid is a no-op: the row is not changed and updateStatus is not called.
     */
    public void updateReceipt(String mid, String type) {
        List<OfflineReceipt> receiptEntities = ChatApplication.getDaoSession().queryBuilder(OfflineReceipt.class).where(OfflineReceiptDao.Properties.Mid.eq(mid)).list();
        if (!receiptEntities.isEmpty()) {
            // "S" matches case-insensitively, so "s" also removes the row. A null type throws a
            // NullPointerException here.
            if (type.equalsIgnoreCase("S")) {
                ChatApplication.getDaoSession().getOfflineReceiptDao().delete(receiptEntities.get(0));
            }
            else {
                receiptEntities.get(0).setType(type);
                ChatApplication.getDaoSession().getOfflineReceiptDao().update(receiptEntities.get(0));
            }
            DaoManager.message.updateStatus(mid, type, true);
        }
    }

    void clearAll() {
        ChatApplication.getDaoSession().getOfflineReceiptDao().deleteAll();
    }


}
