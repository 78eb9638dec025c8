/*
 * Single callback that receives a url when a card request finishes.
 */
package com.hihonor.office.aigc.service.card;

public interface ICardCallback {
    void onRequestFinished(String url);
}
