package com.brinevo.hardapps.bean;

import java.io.Serializable;

/**
 * One saved creation. Serializable because lists of it travel in Intents.
 */
public class FileBean implements Serializable {
    public String filePath;
}
