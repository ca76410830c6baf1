/*
 * Declares the AccountBean table. Each annotated field becomes a column of that name, and local_id
 * is the auto-increment key.
 */
package com.zalvelio.www.livingsence.dbmodule.bean;

import com.zalvelio.www.livingsence.dbmodule.utils.DatabaseField;

/**
 * The AccountBean table: one row per logged-in account, written and read by AccountDao.
 */
public class AccountBean {

    @DatabaseField(id = true)
    public Integer local_id;

    @DatabaseField
    public Integer account_id;

    @DatabaseField
    public String nickname;

    @DatabaseField
    public String email;

    @DatabaseField
    public String token;

    @DatabaseField
    public Integer sex;
}
