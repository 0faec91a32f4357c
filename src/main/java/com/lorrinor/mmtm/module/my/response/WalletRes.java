/*
 * Holds a total amount and a list of wallet entries. The total is stored as a separate value and
 * is not computed from the list. The list stays null when nothing sets it, so callers must check
 * for null before iterating.
 */
package com.lorrinor.mmtm.module.my.response;

import java.util.List;

public class WalletRes {
    private double total_amount;
    private List<WalletBean> list;

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public List<WalletBean> getList() {
        return list;
    }

    public void setList(List<WalletBean> list) {
        this.list = list;
    }

    /**
     * One wallet entry: a name, a completion time, a status description and code, and a paid
     * amount kept as a double, with no formatting or validation done here.
     */
    public static class WalletBean {
        private String name;
        private String complete_time;
        private String status_desc;
        private int use_status;
        private double pay_amount;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getComplete_time() {
            return complete_time;
        }

        public void setComplete_time(String complete_time) {
            this.complete_time = complete_time;
        }

        public String getStatus_desc() {
            return status_desc;
        }

        public void setStatus_desc(String status_desc) {
            this.status_desc = status_desc;
        }

        public int getUse_status() {
            return use_status;
        }

        public void setUse_status(int use_status) {
            this.use_status = use_status;
        }

        public double getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(double pay_amount) {
            this.pay_amount = pay_amount;
        }
    }
}
