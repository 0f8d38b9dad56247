/*
 * Declares no methods; PdanetRequestHandler carries it as a type tag.
 */
package com.norrevik.fabi.service.pdanet;

public interface SyncMarker {
}
