package cn.cyvinex.sing.task;

/**
 * Result of a login started outside the app. retCd 1: success, obj holds the code; 0: error;
 * 2: cancelled.
 */
public interface BLCallback {
    void run(int retCd, String msg, Object obj);
}
