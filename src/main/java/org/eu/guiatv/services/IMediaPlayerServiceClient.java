/*
 * Callbacks a media-player client gets when player setup starts, succeeds or fails.
 */
package org.eu.guiatv.services;

public interface IMediaPlayerServiceClient {
 void onInitializePlayerStart(String filePath);
 void onInitializePlayerSuccess();
 void onError();
}
