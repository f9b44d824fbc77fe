/*
 * Service interface declaring no methods; its implementation is empty too.
 */
package com.bh.services;

public interface UsersExtractorService {
}
