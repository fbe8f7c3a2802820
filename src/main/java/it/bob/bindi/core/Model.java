package it.bob.bindi.core;

import it.bob.bindi.core.util.Log;

import java.util.HashMap;

/**
 * A Model class The base class that store and manipulate view data.
 */
public class Model {

    /**
     * A null value is never stored: putObject removes the key instead.
     */
    private HashMap<String, Object> modelMap;

    static {
        Log.setLogLevel(Model.class.getSimpleName(), 2);
    }

    public Model() {
        modelMap = new HashMap<String, Object>();
    }

    public Object getObject(String name) {
        return modelMap.get(name);
    }

    /**
     * Passing null removes the entry, so getObject then returns null for this name.
     */
    void putObject(String name, Object obj) {

        if (obj == null) {
            modelMap.remove(name);
        } else {
            modelMap.put(name, obj);
        }
    }

}
