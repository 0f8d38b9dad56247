package service;

/**
 * Listener handed to the license package grid. Declares no members; a package click is reported
 * through the RENEW_LICENSE event.
 */
public interface ServiceItemListener {
}
