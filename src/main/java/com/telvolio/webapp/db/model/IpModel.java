/*
 * Plain mutable holder for an id, a hots string and two int values, operator and match, with an
 * empty and an all-fields constructor, getters, setters and a toString that prints every field.
 */
package com.telvolio.webapp.db.model;

public class IpModel {
    /**
     * The id is a boxed Long, so it stays null until set, while operator and match default to 0
     * after the no-argument constructor.
     */
    private Long id;
    private String hots;
    private int operator;
    private int match;

    public IpModel() {
    }

    public IpModel(Long id, String hots, int operator, int match) {
        this.id = id;
        this.hots = hots;
        this.operator = operator;
        this.match = match;
    }

    public String getHots() {
        return hots;
    }

    public Long getId() {
        return id;
    }

    public int getMatch() {
        return match;
    }

    public int getOperator() {
        return operator;
    }

    public void setHots(String hots) {
        this.hots = hots;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    @Override
    public String toString() {
        // The hots value is wrapped in single quotes, so a null hots prints as 'null' inside the
        // quotes.
        return "IpModel{" +
                "id=" + id +
                ", hots='" + hots + '\'' +
                ", operator=" + operator +
                ", match=" + match +
                '}';
    }
}
