package com.Miraria.GlobalGroupware.project.model;

/**
 * Dùng chung class cho các model list trong project
 */
public class GeneralProject {
}
