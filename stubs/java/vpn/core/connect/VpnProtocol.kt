// Stand-in for the VPN engine's protocols.
package vpn.core.connect

enum class VpnProtocol { IKEV2, OpenVPN }
