/*
 * Contract for reporting an article, given its id and the report text.
 */
package com.fenlefen.theballer.presenter;

public interface ReportPresenter {
    void report(String article_id, String content);
}
