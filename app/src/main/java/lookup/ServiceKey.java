package lookup;

/** Used as a type only by service.ServiceResolver; an RPC framework implements it. */
public interface ServiceKey {
}
