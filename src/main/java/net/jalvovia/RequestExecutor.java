package net.jalvovia;

import logging.AppLogger;

public interface RequestExecutor {

    Result execute(AppLogger expression);
}
