package com.veldenia.service;

import org.slf4j.Logger;

/**
 * Separate processing for ActionService Intent actions.
 *
 * @see ActionService
 *
 * @param <T>
 */
public abstract class AbstractActionServiceAction<T extends ActionService>
        implements ActionService.Action {
    public T _parentService;
    public Logger _logger;

    /**
     * The logger is taken from the service once, so actions log under the service's class.
     */
    public AbstractActionServiceAction(T service) {
        _parentService = service;
        _logger = service.getLogger();
    }
}
