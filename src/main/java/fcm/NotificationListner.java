package fcm;

import com.belrevex.Modals.NotificationModal;

/**
 * Screens that follow a ride register one of these with MyApplication, which hands each ride or
 * booking change to every registered listener.
 */
public interface NotificationListner {
    void notificationReceive(NotificationModal.NotificationModalDetail modalDetail);
}
