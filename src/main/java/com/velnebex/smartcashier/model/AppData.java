/*
 * Holds the passport ID and its link state in one lazily created AppData instance shared across
 * the process. AppData.Companion.getInstance creates that instance on its first call and returns
 * the same one afterwards. MujiPassportIdStatus.Companion reads and writes the private passportId
 * through that provider. reset returns both fields to their starting values but keeps the
 * instance.
 */
package com.velnebex.smartcashier.model;

/**
 * アプリ情報
 * 起動中存在し続ける情報を保持するシングルトン
 */
public final class AppData {
    /**
     * 持っているデータ
     */
    private String passportId;
    /**
     * Starts as NONE, the same value reset restores.
     */
    private MujiPassportIdStatus passportIdStatus = MujiPassportIdStatus.NONE;

    /**
     * MUJI passport IDの連携状態
     */
    public enum MujiPassportIdStatus {
        NONE, LINK, NOT_LINK;

        public static final PassportIdAccessor Companion = new PassportIdAccessor();

        public static final class PassportIdAccessor {

            // アクセサクラスなのでprivate
            private PassportIdAccessor() {

            }

            /**
             * Reads from the shared instance; because getInstance creates one when absent, a fresh
             * instance yields null.
             */
            public final String getLinkedPassportId() {
                AppDataInstanceProvider provider = AppData.Companion;
                AppData appData = provider.getInstance();

                if (appData != null) {
                    return appData.passportId;
                } else {
                    return null;
                }
            }

            /**
             * Sets the status to LINK before storing the id, and a null id still marks LINK. Both
             * writes reach the same object because getInstance returns the cached instance.
             */
            public final void linkPassportId(String id) {
                AppDataInstanceProvider provider = AppData.Companion;
                AppData appData = provider.getInstance();

                if (appData != null) {
                    appData.setPassportIdStatus(LINK);
                }

                appData = provider.getInstance();

                if (appData != null) {
                    appData.passportId = id;
                }
            }

        }
    }

    /**
     * ProviderによるSingleton
     */

    public static final class AppDataInstanceProvider {

        private AppDataInstanceProvider() {

        }

        /**
         * アプリ内唯一のインスタンスを取得する
         * @return インスタンス
         */
        public final synchronized AppData getInstance() {
            // The method is synchronized on the single provider, so concurrent first calls still
            // create only one instance.
            if (AppData.instance == null) {
                AppData.instance = new AppData();
            }
            return AppData.instance;
        }

    }

    // 保持するユーティリティ
    public static final AppDataInstanceProvider Companion = new AppDataInstanceProvider();

    // インスタンス保持プロパティ
    private static AppData instance;

    /**
     * データを破棄する
     */
    public final void reset() {
        passportId = null;
        passportIdStatus = MujiPassportIdStatus.NONE;
    }

    public final MujiPassportIdStatus getPassportIdStatus() {
        return passportIdStatus;
    }

    public final void setPassportIdStatus(MujiPassportIdStatus passportIdStatus) {
        this.passportIdStatus = passportIdStatus;
    }
}
