/*
 * Spring service bean implementing UsersExtractorService, with no state or behaviour.
 */
package com.bh.services;

import org.springframework.stereotype.Service;

@Service
public class UsersExtractorServiceImpl implements UsersExtractorService {
}
