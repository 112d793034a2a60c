/*
 * Pairs two strings, an id and a content value, set together by the only constructor and
 * replaceable through setters. The constructor's (id, content) order maps to test_id, then
 * test_content.
 */
package com.jalrorel.mvp.model.entity;

public class TestEntity {

    private String test_id;

    private String test_content;

    public TestEntity(String id, String content) {
        this.test_id = id;
        this.test_content = content;
    }

    public String getTest_content() {
        return test_content;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_content(String test_content) {
        this.test_content = test_content;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }
}
