package tai.resource.model;

/**
 * Empty interface with no methods, so implementing it adds no behavior.
 */
public interface ListResourceModel {
}
