package com.nordetec.www.model;

/**
 * A bound bank card, read by Gson from the "data" list of /bank/selectBank. The field names follow
 * the server's keys, which are the form fields of /bank/insertBank.
 */
public class BankCard {

    /**
     * The server's id of the card, sent back as "key_id" to withdraw to it or unbind it.
     */
    private int id;
    /**
     * The card number (insertBank's bank_id), shown masked by Util.formatCardNumber.
     */
    private String bank_id;
    /**
     * One of the bank names AddCardActivity offers, which picks the glyph and colour.
     */
    private String bank_name;

    public int getId() {
        return id;
    }

    public String getBank_id() {
        return bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }
}
