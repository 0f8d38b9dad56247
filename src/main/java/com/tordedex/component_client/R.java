package com.tordedex.component_client;

public final class R {
  private R() {}
}
